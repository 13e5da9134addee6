/*
 * Shows FAQ, privacy or terms content in a WebView, chosen by the "frag_type" argument.
 * onViewCreated hides the button bar for some types and sets the WebView's bottom margin. When
 * termsData is null it requests the content from the application's manager and loads a URL for
 * privacy or HTML text otherwise. Failures and empty text show a fixed message.
 */
package app.subscription;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.albums.BackHandlingFragment;
import app.connector.ResultCallback;

import com.welleto.express.connector.exception.ConnectorException;
import com.welleto.sdk.data.ConfigType;
import com.welleto.sdk.data.TermsDTO;
import com.welleto.smp.application.SMPApplication;
import com.sprint.android.musicplus2033.R;

/**
 * Displays the terms, privacy or FAQ content
 */

public class TermsDetailsFragment extends BackHandlingFragment {
    public View rootView;
    public String termsData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(
                R.layout.terms_details_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        final WebView tvDetails = (WebView) rootView
                .findViewById(R.id.tv_subdetails_web);
        // A missing type defaults to 5, which selects FAQ; types 5, 11 and 44 hide the button bar
        // here, and type 4 hides it further down.
        int fragType = getArguments().getInt("frag_type", 5);
        if (fragType == 5 || fragType == 11) {
            LinearLayout ll_btm = (LinearLayout) rootView.findViewById(R.id.ll_btn);
            ll_btm.setVisibility(View.GONE);
        }
        if(fragType == 44){
            LinearLayout ll_btm = (LinearLayout) rootView.findViewById(R.id.ll_btn);
            ll_btm.setVisibility(View.GONE);
        }
        // Content is fetched only when termsData is still null.
        if(termsData == null){
            // For every type except 44, the WebView gets match-parent layout params with a bottom
            // margin from the padding dimension.
            if(fragType != 44) {
                if(fragType == 4){
                    LinearLayout ll_btm = (LinearLayout) rootView.findViewById(R.id.ll_btn);
                    ll_btm.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.terms_accept_btn_padding_bottom));
                    tvDetails.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.setMargins(0, 0, 0, (int) getResources().getDimension(R.dimen.terms_accept_btn_padding_bottom));
                    tvDetails.setLayoutParams(params);
                }
            }
            // 5 maps to FAQ, 11 to privacy, and every other type, including 4 and 44, to terms.
            ConfigType configType = null;
            if(fragType == 5) {
                configType = ConfigType.faq;
            } else if (fragType == 11) {
                configType = ConfigType.privacy;
            } else {
                configType = ConfigType.terms;
            }
            final ConfigType finalConfigType = configType;
            ((SMPApplication) getActivity().getApplication()).getRbtManager().getConfigContent(finalConfigType, new ResultCallback() {
                @Override
                public void onSuccess(Object o) {
                    TermsDTO paramsR = (TermsDTO) o;
                    new StringBuilder().append("connectorHandleResponse --paramR ").append(paramsR.getTermsText()).toString();
                    // Privacy content is loaded from the returned URL; other types render the
                    // returned HTML text. JavaScript is enabled in both branches.
                    if(finalConfigType != null && finalConfigType.ordinal() == ConfigType.privacy.ordinal()){
                        tvDetails.getSettings().setJavaScriptEnabled(true);
                        tvDetails.loadUrl("" + paramsR.getTermsUrl());
                    } else if (paramsR.getTermsText() != null) {
                        tvDetails.getSettings().setJavaScriptEnabled(true);
                        // Text is loaded as UTF-8 HTML with an empty base URL and an empty history
                        // URL.
                        tvDetails.loadDataWithBaseURL("", paramsR.getTermsText(), "text/html", "UTF-8", "");
                    }
                    else {
                        tvDetails.loadDataWithBaseURL("", "No Content find, please try again!", "text/html", "UTF-8", "");
                    }
                }

                @Override
                public void onFailure(ConnectorException e) {
                    // A failed request shows the same fallback text as a response with no terms
                    // text.
                    tvDetails.loadDataWithBaseURL("", "No Content find, please try again!", "text/html", "UTF-8", "");
                }
            });
        }
    }

    /**
     * Creates a new instance of this fragment with the given
     * parameters.
     *
     * @param termsDetails
     * @return TermsDetailsFragment
     */
    public static TermsDetailsFragment newInstance(String termsDetails, int fragType) {
        // The text is stored under "data", and the type under "frag_type", which onViewCreated
        // reads with default 5.
        TermsDetailsFragment termsDetailsFragment = new TermsDetailsFragment();
        Bundle args = new Bundle();
        args.putString("data", termsDetails);
        args.putInt("frag_type", fragType);
        termsDetailsFragment.setArguments(args);
        return termsDetailsFragment;
    }
}
