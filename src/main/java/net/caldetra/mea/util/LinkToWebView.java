/*
 * Takes over link taps in a TextView and routes each link by its URL. The support mail address
 * goes through SupportMailer, other tel and mailto links get the default span click, PDFs go to an
 * external viewer, and app-scheme deeplinks go through ViewController. Https links open in an
 * in-app WebViewFragment, or through ViewController when set to open externally, and anything else
 * goes to an ACTION_VIEW intent. The constructors set an optional dialog to dismiss, a
 * WebViewNotifier to inform and values for error reports, while openUrlExtern and ignoreDeeplink
 * are chainable switches read on each tap. Failures reach handleErrors, which shows a toast and
 * sends a Sentry warning.
 */
package net.caldetra.mea.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Layout;
import android.text.NoCopySpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.joshdholtz.sentry.Sentry;

import net.caldetra.mea.R;
import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.interfaces.LinkNotifier;
import net.caldetra.mea.util.localization.L;
import net.caldetra.mea.util.localization.LKey;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.fragments.WebViewFragment;

public class LinkToWebView extends LinkMovementMethod implements LinkNotifier {

    private final String TAG = LinkToWebView.class.getSimpleName();
    private static Object FROM_BELOW = new NoCopySpan.Concrete();
    private boolean dismissDialog = false;
    private Dialog mDialog;
    private FragmentManager mFragmentManager;
    private WebViewNotifier webViewNotifier;
    /**
     * Context values placed before the URL in error reports, joined by commas.
     */
    private Object[] mErrParams;
    private boolean openExtern;
    private boolean ignoreDeeplink;


    public LinkToWebView(FragmentManager fragmentManager, Object... errParams)
    {
        this.mFragmentManager = fragmentManager;
        this.mErrParams = errParams;
    }

    /**
     * @param dismissDialog set to true if you want to dismiss this dialog if user clicks on any link from dialog content
     */
    public LinkToWebView(FragmentManager fragmentManager, Dialog dialog, boolean dismissDialog , Object... errParams)
    {
        this.mFragmentManager = fragmentManager;
        this.mDialog = dialog;
        this.dismissDialog = dismissDialog;
        this.mErrParams = errParams;
    }

    public LinkToWebView(FragmentManager fragmentManager, WebViewNotifier webViewNotifier, Object... errParams)
    {
        this.mFragmentManager = fragmentManager;
        this.mErrParams = errParams;
        this.webViewNotifier = webViewNotifier;
    }

    public LinkToWebView(FragmentManager fragmentManager, Dialog dialog, boolean dismissDialog , WebViewNotifier webViewNotifier, Object... errParams)
    {
        this.mFragmentManager = fragmentManager;
        this.mDialog = dialog;
        this.dismissDialog = dismissDialog;
        this.mErrParams = errParams;
        this.webViewNotifier = webViewNotifier;
    }

    /**
     * Lets a LinkNotifier caller report a failed link the same way as failures found here.
     */
    @Override
    public void invalidLink(String url, Exception ... errors) {
        handleErrors(url, errors);
    }

    /**
     * Determines if this link shall be opened externally
     */
    public LinkToWebView openUrlExtern(boolean val) {
        openExtern = val;
        return this;
    }

    /**
     * Determines if deeplink shall be ignored
     */
    public LinkToWebView ignoreDeeplink(boolean val) {
        ignoreDeeplink = val;
        return this;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();

        // Only down and up are handled here: down highlights the link and up runs it. All other
        // actions go straight to the superclass.
        if (action == MotionEvent.ACTION_UP ||
                action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch to layout coordinates by removing padding and adding scroll, then
            // finds the character offset under it; e.g. x 120 with 16 px left padding and no
            // scroll tests x 104.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    BasicActivity basicActivity =  Controller.getInstance().getCurrentActivity();

                    // The first span at the offset is read as a URLSpan, and its lower-cased copy
                    // is used for the prefix and suffix tests.
                    String url = ((URLSpan) link[0]).getURL();
                    String urlLowerCase = url.toLowerCase();

                    if (urlLowerCase.startsWith("tel:") || urlLowerCase.startsWith("mailto:")) {

                        // Only a mailto containing the localized support address goes to
                        // SupportMailer; a NameNotFoundException there is ignored and the tap
                        // still counts as handled. Every other tel or mailto link goes to the
                        // superclass, which clicks the span.
                        if (urlLowerCase.startsWith("mailto:") && urlLowerCase.contains(L.get(LKey.SUPPORT_MAIL))) {
                            try {
                                SupportMailer.sendMail(basicActivity);
                            } catch (PackageManager.NameNotFoundException e) {
                            }
                        } else {
                            return super.onTouchEvent(widget, buffer, event);
                        }

                    } else if(urlLowerCase.endsWith(".pdf")) {

                        try {

                            // The notifier and the dialog are handled before the viewer starts,
                            // and any exception in this block goes to handleErrors.
                            if(this.webViewNotifier != null) {
                                this.webViewNotifier.openWebActivity();
                            }

                            if (mDialog != null && dismissDialog) {
                                mDialog.dismiss();
                            }
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            basicActivity.startActivity(i);

                        } catch(Exception ex) {
                            handleErrors(url, ex);
                        }
                    } else if (ignoreDeeplink == false && !urlLowerCase.equals("") && urlLowerCase.startsWith(basicActivity.getString(R.string.custom_schema))) {
                        // Custom deeplink -->>>

                        String[] internalLinkSplit = urlLowerCase.split("://");
                        if (internalLinkSplit.length > 1) {
                            ViewController.getInstance().setLinkNotifier(this);
                            ViewController.getInstance().deepLinkNavigation(internalLinkSplit[1]);
                        } else {
                            // Log.e is one of the project Log's empty methods, so a link without
                            // :// is dropped with no output.
                            Log.e(TAG, "Can not parse deepLink: " + urlLowerCase);
                        }
                    } else if(url.contains("https://")) {
                        // The https test is case-sensitive and runs on the original URL, so plain
                        // http links fall through to the intent branch below.
                        if (openExtern) {
                            ViewController.getInstance().changeFragment(url, true, false, true);
                        } else {
                            WebViewFragment webViewFragment = new WebViewFragment(url, true, this.webViewNotifier);

                            // Without a dialog, the web view replaces mainView and goes on the
                            // back stack as WEB_VIEW. With a dialog, it goes through
                            // changeFragment, the notifier is told, and the dialog is dismissed if
                            // dismissDialog was set.
                            if(mDialog == null) {
                                FragmentTransaction ft = mFragmentManager.beginTransaction()
                                        .replace(R.id.mainView, webViewFragment)
                                        .addToBackStack("WEB_VIEW");
                                ViewController.getInstance().performFragmentTransaction(ft);
                            } else {
                                ViewController.getInstance().changeFragment(webViewFragment, true, false, false);
                                if(this.webViewNotifier != null) {
                                    this.webViewNotifier.openWebView();
                                }

                                if(dismissDialog) {
                                    mDialog.dismiss();
                                }
                            }
                        }
                    } else {
                        // Any remaining scheme is offered to other apps, and if none can open it,
                        // Utils shows its no-activity message.
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            Controller.getInstance().getCurrentActivity().startActivity(i);
                        } catch(ActivityNotFoundException ex) {
                            Utils.showNoActivityFound();
                        }
                    }
                } else {
                    // On down, selecting the span's range highlights the pressed link.
                    Selection.setSelection(buffer,
                            buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                }

                // Consuming the event keeps the superclass from also handling a touch on a link.
                return true;
            } else {
                // A touch off any link clears an earlier highlight before the superclass handles
                // it.
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Builds the report as the error params joined by commas, then the URL between newlines, then
     * each exception followed by its stack frames one per line. For example, params ('event', 42)
     * and URL u give 'event,42\nu\n'. The URL is included only when params are present.
     */
    private void handleErrors(String url, Exception ... errors){
        Toast.makeText(Controller.getInstance().getCurrentActivity(), L.get(LKey.ALERT_TITLE_ERROR), Toast.LENGTH_SHORT).show();

        StringBuilder sb = new StringBuilder();
        StringBuilder exceptions = new StringBuilder();

        if(mErrParams != null && mErrParams.length > 0) {
            for(Object val : mErrParams) {
                sb.append(val + ",");
            }
            sb.deleteCharAt(sb.length() - 1);
            sb.append("\n" + url + "\n");
        }

        if(errors != null) {
            for(Exception ex : errors) {
                exceptions.append(ex + "\n");
                for(int i=0; i < ex.getStackTrace().length; i++) {
                    exceptions.append(ex.getStackTrace()[i] + "\n");
                }
            }
        }
        Sentry.captureEvent(new Sentry.SentryEventBuilder()
                .setMessage("Invalid link: " + sb + exceptions)
                .setLevel(Sentry.SentryEventLevel.WARNING));
    }

    /**
     * Callbacks for the host screen: openWebActivity fires before an external PDF viewer starts,
     * and openWebView fires when an in-app web view opens from a dialog. The notifier is also
     * handed to each WebViewFragment made here.
     */
    public interface WebViewNotifier {
        void openWebActivity();
        void openWebView();
        void closedWebView();
    }
}
