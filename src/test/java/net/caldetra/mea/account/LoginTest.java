/*
 * Checks the password visibility toggle on the login mask, then logs in. It verifies the form
 * fields sent and that the convention list is fetched with the session the backend created.
 */
package net.caldetra.mea.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;

import net.caldetra.mea.AppTestBase;
import net.caldetra.mea.R;
import net.caldetra.stubs.server.RecordedCall;

import org.junit.Test;

/** A6: log in with username and password; the account's conventions come with its session. */
public class LoginTest extends AppTestBase {

    @Test
    public void logsInAndSeesTheAccountsConventions() {
        // the eye icon shows the password: a text field (input class text) that shows its text
        openLoginMask();
        clickText("To login");
        typeInto("Password", "Welcome2027");
        clickId(R.id.loginShowPwIcon);
        EditText password = findShownView(R.id.loginPasswordInput);
        // TYPE_MASK_CLASS keeps only the class bits, so variation flags such as a password
        // variation don't affect the comparison; a shown password must be plain text.
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType() & InputType.TYPE_MASK_CLASS);
        // A PasswordTransformationMethod would still mask the characters even with a text input
        // type, so its absence is checked on its own.
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertEquals("Welcome2027", password.getText().toString());
        // Cleared so the password typed for the toggle check does not stay in front of what
        // fillLoginForm types.
        clearField("Password");

        fillLoginForm("jobseeker", "Welcome2027");
        waitForText(CONVENTION);

        RecordedCall login = sBackend.lastRequest("POST", "me/login");
        assertEquals("jobseeker", login.form("username"));
        assertEquals("Welcome2027", login.form("password"));
        // The first stored session is the one this login created; the convention GET must send its
        // id in X-SESSION.
        String session = sBackend.store().sessions().get(0).id;
        assertEquals(session, sBackend.lastRequest("GET", "convention/header-auth").header("X-SESSION"));
    }
}
