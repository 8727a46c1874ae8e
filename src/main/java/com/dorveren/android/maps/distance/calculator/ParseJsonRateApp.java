/*
 * Reads main.vers and main.text from a JSON object. When vers trims to a positive integer, it
 * stores the trimmed text in MainActivity.updateText and sets updateAvailable. Each lookup
 * swallows its exception, so a missing key leaves null and the final block's exception is caught
 * too. For example, vers " 3 " with text " hi " sets updateText to hi, while vers 0 or abc changes
 * nothing.
 */
package com.dorveren.android.maps.distance.calculator;

import org.json.JSONObject;

public class ParseJsonRateApp {

    public ParseJsonRateApp(JSONObject jsonObject) {


        // Get individual JSON objects from each response
        JSONObject main = null;
        try {
            main = jsonObject.getJSONObject("main");
        } catch (Exception ignored) {
        }


        // Get individual JSON values
        String vers = null;
        try {
            vers = main.getString("vers");
        } catch (Exception ignored) {
        }
        String text = null;
        try {
            text = main.getString("text");
        } catch (Exception ignored) {
        }

        try {
            if (vers.length() > 0) {
                if (Integer.valueOf(vers.trim()) > 0) {
                    MainActivity.updateText = text.trim();
                    MainActivity.updateAvailable = true;
                }
            }
        } catch (Exception ignored) {
        }


    }


}
