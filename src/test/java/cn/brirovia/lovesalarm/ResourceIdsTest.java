/*
 * Reads the symbol list aapt wrote to target/R.txt. For every int entry outside styleable, it
 * looks up the field of that name in the matching nested class of R by reflection and asserts that
 * both numbers agree. More than 90 such entries must be checked.
 */
package cn.brirovia.lovesalarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;

/** The resources aapt packages carry the numbers of the committed R.java that the code is compiled with. */
public class ResourceIdsTest {
    @Test
    public void aaptGivesEveryResourceTheNumberInRJava() throws Exception {
        List<String> symbols = Files.readAllLines(Paths.get("target/R.txt"));
        int checked = 0;
        for (String line : symbols) {
            String[] parts = line.split(" ");
            if (!parts[0].equals("int") || parts[1].equals("styleable")) {
                continue;
            }
            Class<?> type = Class.forName(R.class.getName() + "$" + parts[1]);
            // Long.decode reads the 0x-prefixed hex text, and parsing through long lets a value
            // above 0x7fffffff parse as well. The cast then keeps its low 32 bits, which is what
            // the int field holds.
            assertEquals(line, type.getField(parts[2]).getInt(null), (int) Long.decode(parts[3]).longValue());
            checked++;
        }
        assertTrue(checked > 90);
    }
}
