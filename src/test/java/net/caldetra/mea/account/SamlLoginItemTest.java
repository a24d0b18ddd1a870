/*
 * Turns on login providers in the global configuration and adds one SAML provider with id 7, then
 * opens the login form. Tapping the provider's item must open the web view, and after the prompt
 * there is accepted the web view must have loaded the authentication URL for provider 7.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.view.fragments.WebViewFragment;

import org.junit.Test;

/** A6: a login provider (SAML) of the configuration shows on the login mask; its item opens the provider's login in the web view. */
public class SamlLoginItemTest extends AppTestBase {

    @Test
    public void theProviderItemOpensItsLoginPage() {
        // The configuration is changed in the store before openLoginMask, so the app reads it with
        // login_provider set to true and the auth_provider list filled.
        JsonObject config = sBackend.store().globalConfig();
        config.getAsJsonObject("startscreen").addProperty("login_provider", true);
        JsonObject provider = new JsonObject();
        provider.addProperty("provider_id", 7);
        provider.addProperty("type", "saml");
        provider.addProperty("display_name", "Company account");
        provider.addProperty("icon", "");
        provider.addProperty("color", "#FFFFFF");
        provider.addProperty("background_color", "#0B3C5D");
        provider.addProperty("position", 1);
        JsonArray providers = new JsonArray();
        providers.add(provider);
        config.add("auth_provider", providers);

        openLoginMask();
        clickText("Company account");
        waitForScreen(WebViewFragment.class);
        // The prompt is accepted before the URL is read from the web view.
        clickText("Accept");
        WebView web = ViewController.getCurrentFragment().getView().findViewById(R.id.meaWebView);
        // The provider_id 7 set above appears in this path; changing one means changing the other.
        assertEquals("https://cms.example/authenticate/request/7/android", shadowOf(web).getLastLoadedUrl());
    }
}
