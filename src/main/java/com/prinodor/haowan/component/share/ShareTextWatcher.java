/*
 * Enforces the 140-character limit on the share input screen and keeps its counter and send button
 * in step. beforeTextChanged records where an edit starts and how many characters it inserts.
 * afterTextChanged removes that range when the text exceeds 140, and enables sending only for 1 to
 * 140 characters.
 */
package com.prinodor.haowan.component.share;

import android.text.Editable;
import android.text.TextWatcher;

class ShareTextWatcher
    implements TextWatcher
{

    final ShareInputActivity owner;

    ShareTextWatcher(ShareInputActivity activity)
    {
        owner = activity;
    }

    public void afterTextChanged(Editable editable)
    {
        if(editable.length() > 140)
        {
            // Example: with 138 characters, pasting 5 at position 10 gives 143, so positions 10 to
            // 15 are deleted and the text returns to 138.
            editable.delete(owner.selectionStart, owner.selectionStart + owner.selectionCount);
        }
        owner.countText.setText((new StringBuilder(String.valueOf(editable.length()))).append("/140").toString());
        if(editable.length() > 0 && editable.length() <= 140)
        {
            owner.titleBar.setRightViewEnabled(true);
        } else
        {
            owner.titleBar.setRightViewEnabled(false);
        }
    }

    public void beforeTextChanged(CharSequence charsequence, int start, int before, int count)
    {
        owner.selectionStart = start;
        owner.selectionCount = count;
    }

    public void onTextChanged(CharSequence charsequence, int start, int before, int count)
    {
    }
}
