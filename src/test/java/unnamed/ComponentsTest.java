/*
 * Calls the thearticle and Video components through the CC bus by name and action, as the app
 * does. It checks the fragments they answer and the channel lists they save in shared preferences.
 * The article channels come from the backend's seed, reached by reflection. This lets the test
 * empty the chosen list, check that nothing is saved then, and restore it in a finally block so
 * the server stays as it was for later tests.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.dorleno.common.utils.ShapreUtils;
import com.dorleno.lib.thearticle.Fragment.HomeFragmneting;
import com.dorleno.lib.video.Fragmnet.VideoFragment;
import com.dorleno.solian.AppTestCase;
import com.dorleno.solian.cpt.user.utils.CrashUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import server.Seed;
import server.Store;

public class ComponentsTest extends AppTestCase {

    /**
     * A synchronous call. CC.call() runs onCall here and, on the main thread under Robolectric,
     * runs main-looper messages while it waits up to 5 s, so components that answer from an HTTP
     * reply still return a result.
     */
    static CCResult call(String component, String action) {
        return CC.obtainBuilder(component).setActionName(action).build().call();
    }

    /** The server's chosen article channels (its seed, reached by reflection). */
    static List<Seed.Channel> chosenArticleChannels() throws Exception {
        Field f = Store.class.getDeclaredField("seed");
        f.setAccessible(true);
        // server.read runs the lambda on the server's Store and returns what it gives. The checked
        // IllegalAccessException cannot leave the lambda, so it is rethrown as an AssertionError.
        return ((Seed) server.read(s -> {
            try {
                return f.get(s);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        })).channels.get("ARTICLE").choosedChannels;
    }

    @Test
    public void fragmentsAndChannels() throws Exception {
        waitFor("device login", () -> CrashUtils.getUser() != null);
        CCResult home = call("thearticle", "homefragmnet");
        assertTrue(home.isSuccess());
        assertTrue(home.<Object>getDataItem("fragment") instanceof HomeFragmneting);
        assertEquals(1, (int) home.<Integer>getDataItem("int"));
        assertTrue(call("Video", "videofragment").<Object>getDataItem("fragment") instanceof VideoFragment);

        Context c = RuntimeEnvironment.getApplication();
        assertTrue(call("Video", "videchannel").isSuccess());
        // videchannel saves the video tabs under the videotab key, which must include one of the
        // seeded channel names.
        assertTrue(ShapreUtils.getShare(c, "videotab").contains("搞笑"));

        // article channels are stored only when some are chosen
        List<Seed.Channel> chosen = chosenArticleChannels();
        // chosen is the live list inside the seed, so clearing it changes what the server answers;
        // the copy is what the finally block puts back.
        List<Seed.Channel> saved = new ArrayList<>(chosen);
        server.read(s -> { chosen.clear(); return null; });
        try {
            assertTrue(call("thearticle", "homechannerl").isSuccess());
            // Nothing is saved while no channel is chosen. This check has to come before the
            // successful call below, which writes the key.
            assertNull(ShapreUtils.getShare(c, "Thearticletab"));
        } finally {
            server.read(s -> chosen.addAll(saved));
        }
        assertTrue(call("thearticle", "homechannerl").isSuccess());
        assertTrue(ShapreUtils.getShare(c, "Thearticletab").contains("财经"));
    }
}
