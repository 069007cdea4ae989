/*
 * Persists a checkbox's state: each toggle writes "true" or "false" as text under the key given at
 * construction, with the manager's activity as context.
 */
package com.prinodor.haowan.api;

import android.widget.CompoundButton;

import com.prinodor.haowan.util.PreferenceStore;

class CheckedPrefListener implements CompoundButton.OnCheckedChangeListener
{
	final UpdateDialogController owner;
	final String prefKey;

	CheckedPrefListener(UpdateDialogController updateDialogController, String key) {
		this.owner = updateDialogController;
		this.prefKey = key;
	}
	@Override
	public void onCheckedChanged(CompoundButton buttonView,
								 boolean isChecked) {
		// The value is stored as a string, so readers get "true" or "false", not a boolean.
		PreferenceStore.putString(owner.manager.activity, prefKey, "" + isChecked);
	}
}
