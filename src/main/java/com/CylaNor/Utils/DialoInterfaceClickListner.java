/*
 * Callback for a dialog choice: whether it was checked, and the chosen value.
 */
package com.CylaNor.Utils;

public interface DialoInterfaceClickListner {
    void onclick(boolean isChecked, String value);
}
