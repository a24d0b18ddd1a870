/*
 * Logs in with a wrong password three times and expects the lock notice after the third failure.
 */
package net.caldetra.mea.account;

import net.caldetra.mea.AppTestBase;

import org.junit.Test;

/** A6, a wrong password: refused; after three failures the account is locked for a while (locked_until). */
public class WrongPasswordTest extends AppTestBase {

    @Test
    public void aWrongPasswordIsRefusedAndTheThirdLocksTheAccount() {
        logIn("jobseeker", "Welcome2026");
        waitForText("Username or password is wrong.");
        clickButton("Login");
        // Waiting for the second login POST keeps the third click from racing the second answer.
        waitUntil("the second answer", () -> sBackend.requests("POST", "me/login").size() == 2);
        clickButton("Login");
        // The pattern accepts 14 or 15 minutes, and \s+ lets the text break across lines.
        waitUntil("the lock notice", () -> visibleTexts().stream().anyMatch(text ->
                text.matches("(?s)Your account is locked for\\s+1[45] minutes\\s+You can reset your password.")));
    }
}
