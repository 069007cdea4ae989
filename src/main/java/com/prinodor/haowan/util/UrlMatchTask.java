/*
 * Resolves a URL to an Intent through UrlRouter on a background thread, then starts the Intent on
 * the main thread once it is ready. If resolution throws, the error is logged and null is
 * returned, and launchIntent skips a null Intent.
 */
package com.prinodor.haowan.util;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

final class UrlMatchTask extends AsyncTask<Void, Void, Intent> {
    final Context context;

    final String url;

    UrlMatchTask(Context context, String url) {

        super();

        this.context = context;

        this.url = url;
    }

    @Override
    protected Intent doInBackground(Void... params) {

        Intent intent = null;

        try {

            intent = UrlRouter.resolveIntent(context, url);

        } catch (Exception e) {
            TemplateLog.error("url_match", e.toString());
        }

        return intent;
    }

    @Override
    protected void onPostExecute(Intent intent) {

        launchIntent(intent);
    }

    /**
     * Failures to start the activity, such as no matching activity, are logged instead of thrown.
     */
    protected void launchIntent(Intent intent) {
        if (intent != null) {

            try {

                context.startActivity(intent);

            } catch (Exception e) {

                TemplateLog.error("bacy", e.toString());

            }

        }
    }
}
