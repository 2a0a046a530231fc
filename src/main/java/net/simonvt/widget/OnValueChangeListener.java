/*
 * Single-method listener type; implementers receive the picker and two int values.
 */
package net.simonvt.widget;

public interface OnValueChangeListener {

    /**
     * Called with the picker and its previous and new values.
     */
    void onValueChange(NumberPicker picker, int oldVal, int newVal);
}
