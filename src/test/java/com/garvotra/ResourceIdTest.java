/*
 * Walks every int field of the generated R classes and checks that each name found among the
 * packaged resources resolves to the same id, counting the matches.
 */
package com.garvotra;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdTest {

    /**
     * The code compiles against R.java, so every resource that aapt packaged must sit at R.java's id.
     */
    @Test
    public void everyPackagedResourceHasTheIdOfRJava() throws Exception {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        int checked = 0;
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // Styleable ints are indexes into attribute arrays, not resource ids, and int[]
                // fields fail the int.class check, so both are skipped.
                if (field.getType() != int.class || type == R.styleable.class) {
                    continue;
                }
                int packaged = resources.getIdentifier(field.getName(), type.getSimpleName(), "com.garvotra");
                // getIdentifier gives 0 for names that were not packaged; those are not compared.
                if (packaged != 0) {
                    assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), packaged);
                    checked++;
                }
            }
        }
        // The exact count makes adding or dropping a packaged resource fail until this number is
        // updated.
        assertEquals(372, checked);
    }
}
