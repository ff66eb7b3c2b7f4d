/*
 * Each test sends a request through CR_HttpClient and waits, using Device.waitFor, until the
 * callback has added its boolean to results. After a successful request, it reads the reply from
 * the file at getXmlPath for that request name. Because the callback is results::add, results
 * holds one entry per reported request, in the order the entries were added. Device.prepare runs
 * before each test.
 */
package com.college.reader.middle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.college.reader.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** GET and POST as the screens send them: the reply saved under temp/, then the callback. */
@RunWith(RobolectricTestRunner.class)
public class CR_HttpClientTest {
	private final List<Boolean> results = new ArrayList<Boolean>();
	private final CR_HttpClient client = new CR_HttpClient(results::add);

	@Before
	public void setUp() {
		Device.prepare();
	}

	/**
	 * Only the first entry is checked, so a test must clear results before it sends a second
	 * request.
	 */
	private String saved(String request) throws IOException {
		Device.waitFor("the reply", () -> !results.isEmpty());
		assertEquals(true, results.get(0));
		return new String(Files.readAllBytes(new File(CR_HttpClient.getXmlPath(request)).toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void aGetSendsItsParametersAndSavesTheReply() throws IOException {
		// Parameters are passed as a flat array of alternating names and values.
		client.Get("paper_list.php", new String[] { "school_id", "1", "max_order_id", "0", "count", "1" },
				RuntimeEnvironment.getApplication());
		String reply = saved("paper_list.php");
		assertTrue(reply.contains("<p_id>101</p_id>"));
		assertTrue(reply.contains("<next_order_id>101</next_order_id>"));

		// the same client asked again without parameters sends none
		results.clear();
		// The reply is asserted to contain no p_id, which shows the earlier parameters are not
		// reused.
		client.Get("paper_list.php", RuntimeEnvironment.getApplication());
		assertFalse(saved("paper_list.php").contains("<p_id>"));
	}

	@Test
	public void aPostSendsItsFormAndSavesTheReply() throws IOException {
		client.Post("login.php", new String[] { "device", "android", "username", "student", "password", "123456" },
				RuntimeEnvironment.getApplication());
		assertTrue(saved("login.php").contains("<username>student</username>"));
	}

	@Test
	public void aRefusedRequestReportsFailure() {
		// When the server refuses this request, the callback reports false and no file is read.
		client.Get("paper_content_list.php", new String[] { "p_id", "999" }, RuntimeEnvironment.getApplication());
		Device.waitFor("the reply", () -> !results.isEmpty());
		assertEquals(false, results.get(0));
	}
}
