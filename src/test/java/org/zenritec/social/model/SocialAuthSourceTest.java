/*
 * Tests the static name registry of SocialAuthSource: what its main method prints, and how
 * constructing, replacing and renaming sources changes lookups by name. The registry is shared by
 * every test in the run, so checks on the full list use prefixes and containment instead of exact
 * matches.
 */
package org.zenritec.social.model;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class SocialAuthSourceTest {

    /**
     * The five built-ins in the order the registry must list them first.
     */
    private static final List<SocialAuthSource> BUILT_INS = List.of(SocialAuthSource.GITHUB, SocialAuthSource.GITEE,
            SocialAuthSource.WECHAT_OPEN, SocialAuthSource.QQ, SocialAuthSource.DINGTALK);

    @Test
    void mainPrintsTheRegistryAndThreeLookups() {
        // Keeps the real stream so the finally block can restore it even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            SocialAuthSource.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // "\R" matches any line break, so the split works on every platform.
        String[] lines = buffer.toString().split("\\R");
        String builtIns = BUILT_INS.toString();
        // Drops the closing bracket, e.g. "[A, B]" becomes "[A, B", so the prefix still matches
        // when more sources follow.
        String builtInList = builtIns.substring(0, builtIns.length() - 1);
        assertEquals(SocialAuthSource.class.getCanonicalName(), lines[0]);
        // Sources registered by other tests may follow the five built-ins.
        assertTrue(lines[2].startsWith("{GITHUB=" + SocialAuthSource.GITHUB + ", GITEE=" + SocialAuthSource.GITEE
                + ", WECHAT_OPEN=" + SocialAuthSource.WECHAT_OPEN + ", QQ=" + SocialAuthSource.QQ + ", DINGTALK="
                + SocialAuthSource.DINGTALK), lines[2]);
        // Prefix only, because sources registered by other tests may follow.
        assertTrue(lines[4].startsWith(builtInList), lines[4]);
        assertTrue(lines[6].startsWith(builtInList), lines[6]);
        assertEquals(SocialAuthSource.DINGTALK.toString(), lines[8]);
        assertEquals(SocialAuthSource.QQ.toString(), lines[10]);
        // The third lookup finds nothing, and its result prints as "null".
        assertEquals("null", lines[12]);
        // Exactly 13 lines, so main prints nothing else.
        assertEquals(13, lines.length);
    }

    @Test
    void registryAddsReplacesAndRenamesByName() {
        // Constructing with a name registers the source, which is why valueOf then returns this
        // same instance.
        SocialAuthSource first = new SocialAuthSource("REGISTRY_A", "https://a.test/authorize",
                "https://a.test/token", "https://a.test/user");
        assertSame(first, SocialAuthSource.valueOf("REGISTRY_A"));
        assertEquals("https://a.test/authorize", first.authorize());
        assertEquals("https://a.test/token", first.accessToken());
        assertEquals("https://a.test/user", first.userInfo());
        // A built-in may have no access-token URL.
        assertNull(SocialAuthSource.DINGTALK.accessToken());

        // A second source with the same name replaces the first, which then drops out of
        // valueList.
        SocialAuthSource second = new SocialAuthSource("REGISTRY_A");
        assertSame(second, SocialAuthSource.valueOf("REGISTRY_A"));
        assertFalse(SocialAuthSource.valueList().contains(first));

        // Built without a name, it is not registered; the check compares identity.
        SocialAuthSource unnamed = new SocialAuthSource("https://b.test/authorize", null, null);
        assertFalse(SocialAuthSource.valueList().stream().anyMatch(source -> source == unnamed));
        // setName registers it under the new name.
        unnamed.setName("REGISTRY_B");
        assertTrue(SocialAuthSource.isSupported("REGISTRY_B"));
        // Renaming adds the new name and keeps the old one pointing at the same object.
        unnamed.setName("REGISTRY_C");
        assertSame(unnamed, SocialAuthSource.valueOf("REGISTRY_B"));
        assertSame(unnamed, SocialAuthSource.valueOf("REGISTRY_C"));

        // values() and valueList() must hold the same sources in the same order.
        assertArrayEquals(SocialAuthSource.valueList().toArray(), SocialAuthSource.values());
        // The built-ins stay first after later registrations.
        assertEquals(BUILT_INS, SocialAuthSource.valueList().subList(0, 5));
        assertTrue(Arrays.asList(SocialAuthSource.values()).containsAll(List.of(second, unnamed)));
        // The list handed out is read-only.
        assertThrows(UnsupportedOperationException.class, () -> SocialAuthSource.valueList().add(first));

        // An unknown name yields null rather than an exception.
        assertNull(SocialAuthSource.valueOf("MI"));
        assertFalse(SocialAuthSource.isSupported("MI"));
    }
}
