/*
 * Checks that each hand-written R class holds the same resource numbers as the app's generated R.
 * It walks every public nested class of each listed R, skipping attr, anim and styleable, and for
 * each int field looks up the field of the same name in the generated class of that kind. Any
 * mismatch is collected as "class.kind.field". The test also needs more than 250 fields checked,
 * so an empty or mostly skipped list cannot pass.
 */
package com.cymelia.xeroxmobilelink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

/** Every number that code reaches through a hand-written R names the resource of that name in the generated R. */
public class HandWrittenRTest {
    /**
     * Each name must load with Class.forName, so a listed class that is missing makes the test
     * error out instead of quietly checking less.
     */
    private static final String[] HAND_WRITTEN = {
        "com.cymelia.esp.android.camera.R", "com.cymelia.rateus.R", "com.example.cloudaccountslogin.R",
        "com.cymelia.xeroxmobilelink.fomlib.R", "com.cymelia.xeroxmobilelink.clouduploader.R",
        "com.cymelia.xeroxmobilelink.discoverylib.R", "com.cymelia.xeroxmobilelink.fax.R",
        "com.cymelia.xeroxmobilelink.library.croplibrary.R", "com.cymelia.xeroxmobilelink.cloudfolderchooser.R",
        "com.cymelia.xeroxmobilelink.eip.deviceinfo.R", "com.cymelia.xeroxmobilelink.qrcodemanager.R",
        "com.cymelia.xeroxmobilelink.scanmanager.R", "com.cymelia.xeroxmobilelink.jobmanagement.R",
        "com.cymelia.xeroxmobilelink.dataset.devicemanager.R", "com.cymelia.xeroxmobilelink.dataset.workflow.R",
        "com.cymelia.xeroxmobilelink.dataset.accounts.R"};

    @Test
    public void handWrittenNumbersNameTheirResources() throws Exception {
        List<String> wrong = new ArrayList<>();
        int checked = 0;
        for (String name : HAND_WRITTEN) {
            // getClasses returns the public member classes, one per resource kind such as string
            // or id, and the simple name picks the generated class to compare with.
            for (Class<?> type : Class.forName(name).getClasses()) {
                String kind = type.getSimpleName();
                if (kind.equals("attr") || kind.equals("anim") || kind.equals("styleable")) {
                    continue; // aapt1 keeps attr at type 0x01; no code reads these
                }
                // If the generated R has no nested class of this kind, Class.forName throws and
                // the test errors instead of recording a mismatch.
                Class<?> generated = Class.forName("com.cymelia.xeroxmobilelink.R$" + kind);
                for (Field field : type.getFields()) {
                    int number = field.getInt(null);
                    String expected = field.getName();
                    // The suffixed name is used only when it exists and holds this very number;
                    // for example a hand-written string "title" is compared as "title_accounts" if
                    // that generated field has the same value, otherwise the plain name is
                    // checked.
                    if (name.endsWith("dataset.accounts.R") && kind.equals("string")
                            && readInt(generated, expected + "_accounts") == number) {
                        expected += "_accounts"; // the five strings numbered 0x20 above their names elsewhere
                    }
                    checked++;
                    if (readInt(generated, expected) != number) {
                        wrong.add(name + "." + kind + "." + field.getName());
                    }
                }
            }
        }
        // Fails if too few fields were reached.
        assertTrue(checked > 250);
        // Comparing the list's text with "[]" makes a failure print every wrong name at once.
        assertEquals("[]", wrong.toString());
    }

    /**
     * A missing field reads as -1, so it counts as a mismatch unless the hand-written number is
     * itself -1.
     */
    private static int readInt(Class<?> type, String field) {
        try {
            return type.getField(field).getInt(null);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }
}
