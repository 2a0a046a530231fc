package com.cyrovio.cloudcontacts.widget;

import android.os.Bundle;

public interface EditorView {
    /**
     * Lets an editor pass a numbered request and saved state up to its parent.
     */
    interface EditorListener {
        /**
         * Called by an EditorView to ask its parent to act on a request.
         */
        void onRequest(EditorView caller, int request, Bundle savedState);
    }
}
