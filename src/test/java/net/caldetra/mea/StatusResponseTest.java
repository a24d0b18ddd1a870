package net.caldetra.mea;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import net.caldetra.mea.model.refac.StatusResponse;
import net.caldetra.mea.model.refac.eStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatusResponseTest {

    private final Gson mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();

    @Test
    public void successAndCodeCountAsOk() {
        assertEquals(eStatus.OK, mGson.fromJson("{\"status\":\"ok\"}", StatusResponse.class).getStatus());
        assertEquals(eStatus.OK, mGson.fromJson("{\"success\":\"200\"}", StatusResponse.class).getStatus());
        assertEquals(eStatus.FAILED, mGson.fromJson("{\"status\":\"failed\"}", StatusResponse.class).getStatus());
    }
}
