/*
 * Handles the reply to a terms request for a privacy web-view activity. A reply with a URL stores
 * it on the activity and loads it into the web view. A null reply, a missing URL or a failure
 * hides the progress bar and shows an "Error" toast.
 */
package app.store.common;

import android.view.View;
import android.widget.Toast;

import app.connector.ResultCallback;

import com.welleto.express.connector.exception.ConnectorException;
import com.welleto.sdk.data.TermsDTO;
import com.welleto.smp.util.PrivacyWebViewActivity;

public class TermsCallback implements ResultCallback{
    public final PrivacyWebViewActivity activity;

    public TermsCallback(PrivacyWebViewActivity activity) {
        this.activity= activity;
    }

    @Override
    public void onSuccess(Object termsDTO) {
        // The success object must be a TermsDTO or null; any other type throws ClassCastException.
        TermsDTO dto = (TermsDTO) termsDTO;
        if (dto != null && dto.getTermsUrl() != null) {
            activity.url = dto.getTermsUrl();
            // The progress bar is not hidden on this path, so the web view load takes over from
            // here.
            activity.webView.loadUrl(activity.url);
        } else {
            activity.progressBar.setVisibility(View.GONE);
            Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(ConnectorException e) {
        Toast.makeText(activity, "Error", Toast.LENGTH_SHORT).show();
        activity.progressBar.setVisibility(View.GONE);
    }
}
