package com.google.android.gms.internal.measurement;

import android.content.res.Resources;
import android.database.Cursor;
import android.widget.TextView;

import com.dorveren.android.maps.distance.calculator.SavedItemsDB;

import java.math.BigDecimal;
import java.text.NumberFormat;

/**
 * Outlined helpers shared by the saved items list and the units dialog.
 */
public final class a_2 {

    private a_2() {
    }

    /**
     * The string in the cursor's current row under the named column.
     */
    public static String l(SavedItemsDB db, Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }

    /**
     * "formatted value, space, unit string", as MainActivity.setTextField writes the label.
     */
    public static String n(BigDecimal value, NumberFormat formatter, StringBuilder sb, Resources res, int unit) {
        return sb.append(formatter.format(value.floatValue())).append(" ").append(res.getString(unit)).toString();
    }

    /**
     * Sets "text, space, unit string" on the view.
     */
    public static void w(StringBuilder sb, String text, Resources res, int unit, TextView view) {
        view.setText(sb.append(text).append(" ").append(res.getString(unit)).toString());
    }
}
