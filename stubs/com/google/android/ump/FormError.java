// Plain stand-in for Google's User Messaging Platform FormError: a consent form's error. The
// stand-in never has one to report. Not Google's code.
package com.google.android.ump;

public final class FormError {
}
