/*
 * Removes the "display" key from every documents entry of the convention's menu, then opens
 * Documents and checks that the list still shows both the general documents and a session-linked
 * one.
 */
package net.caldetra.mea.info;

import static org.junit.Assert.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.caldetra.mea.view.fragments.documents.DocumentsFragment;

import org.junit.Test;

/** D3 rule: a documents menu entry without "display" lists all documents (it threw before). */
public class DocumentsMenuWithoutDisplayTest extends InfoTestBase {

    @Test
    public void listsAllDocuments() {
        // The backend's stored config is edited before entering the convention, so the app gets
        // the menu without the key on its first fetch.
        for (JsonElement entry : sBackend.store().convention(1).config.getAsJsonObject("menu").getAsJsonArray("entries")) {
            JsonObject item = entry.getAsJsonObject();
            if ("documents".equals(item.get("type").getAsString())) {
                item.remove("display");
            }
        }
        enterConventionAsGuest();
        openFromMenu("Documents");
        waitForScreen(DocumentsFragment.class);
        waitForText("Fair guide");
        // general documents and the one linked to a session
        assertTrue(visibleTexts().contains("CV clinic slides"));
        assertTrue(visibleTexts().contains("Caldera Works brochure"));
    }
}
