package welnoren.dri;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import welnoren.dri.util.Constants;

/**
 * Shows Stripe's connect page. Once the connect is done the page is sent to the cab server's
 * redirect, whose URL carries the reply after "=" (a JSON object with access_token and
 * stripe_user_id); that URL is returned as the "url" extra.
 */
public class StripeConnect extends AppCompatActivity {
    static final String REDIRECT_URL = Constants.BASE_URL + "stripe_response";
    private static final String CONNECT_URL = "https://connect.stripe.com/oauth/authorize?response_type=code&scope=read_write&redirect_uri=" + REDIRECT_URL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stripe_connect);
        WebView webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith(REDIRECT_URL) && url.contains("access_token")) {
                    setResult(RESULT_OK, new Intent().putExtra("url", url));
                    finish();
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(CONNECT_URL);
    }
}
