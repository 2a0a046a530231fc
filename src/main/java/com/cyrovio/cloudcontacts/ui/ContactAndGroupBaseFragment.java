/*
 * Support-library Fragment subclass with an empty body that adds no behavior.
 */
package com.cyrovio.cloudcontacts.ui;

import android.support.v4.app.Fragment;

public class ContactAndGroupBaseFragment<T> extends Fragment {
}
