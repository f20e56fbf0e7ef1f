package com.obratix.android.utils;

import android.text.method.HideReturnsTransformationMethod;

/**
 * Shows the text as typed (no masking), for account fields next to masked password fields.
 */
public class HidePwdTransMethod extends HideReturnsTransformationMethod {
}
