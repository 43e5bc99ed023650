/*
 * Checks the nearby search through ContactListAsyncTask: users are placed around Ann, one blocked
 * by her, one blocking her and one with privacy off, then the search runs with her starting range
 * and again with 200. Only Near passes the first search; the wider range adds Far, while the
 * blocked, blocking and hidden users stay out.
 */
package com.sollavio.asynctask;

import com.sollavio.ServerTestBase;
import com.sollavio.TestSupport;
import com.sollavio.model.ContactListBean;
import com.sollavio.model.ContactListInfoBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The nearby search's rules: range, blocks and privacy, as ContactListAsyncTask asks for them. */
public class ContactListAsyncTaskTest extends ServerTestBase {

	@Test
	public void searchKeepsRangeBlockAndPrivacyRules() throws Exception {
		String me = newUser("Ann", "ann@example.com", 52.52, 13.40);
		newUser("Near", "near@example.com", 52.53, 13.40);
		newUser("Far", "far@example.com", 53.52, 13.40);
		String blocked = newUser("Blocked", "blocked@example.com", 52.52, 13.41);
		String hidden = newUser("Hidden", "hidden@example.com", 52.51, 13.40);
		String blocker = newUser("Blocker", "blocker@example.com", 52.52, 13.39);
		post("block_users.php", "user_id", me, "blocked_user_id", blocked);
		post("block_users.php", "user_id", blocker, "blocked_user_id", me);
		post("setprivacy.php", "user_id", hidden, "privacy", "no");
		loginAs("ann@example.com");
		assertEquals(List.of("Near"), search());

		post("setrange.php", "user_id", me, "range", "200");
		// Logs in again after the change, as before the first search, so the search runs with the
		// new range.
		loginAs("ann@example.com");
		assertEquals(List.of("Near", "Far"), search());
	}

	private List<String> search() {
		List<String> names = new ArrayList<>();
		// No execute call follows, so the request starts from the constructor; the callback
		// collects first names in the order received.
		new ContactListAsyncTask(context, bean -> {
			for (ContactListInfoBean c : ((ContactListBean) bean).getContactlist()) names.add(c.getF_name());
		}, false);
		TestSupport.settle(300);
		return names;
	}
}
