/*
 * Opens MainActivity on tab 2 and checks the five tab labels, that the opened tab shows
 * OccasionsActivity, and that switchTab moves both the tab host and the shown activity to tab 4.
 */
package ch.elrevio.groupemattei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;

public class MainActivityTest extends AppTest {

	@Test
	public void showsFiveTabsOpensTheGivenOneAndSwitches() {
		MainActivity main = startMain(2);

		TabWidget tabs = main.getTabHost().getTabWidget();
		String[] labels = { "Contact", "Actualités", "Occasions", "Réservation", "Assistance" };
		assertEquals(5, tabs.getTabCount());
		for (int i = 0; i < 5; i++) {
			TextView title = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
			assertEquals(labels[i], title.getText().toString());
		}
		// The LocalActivityManager's current activity is the child activity of the selected tab.
		OccasionsActivity occasions = (OccasionsActivity) main.getLocalActivityManager().getCurrentActivity();
		assertNotNull(occasions.findViewById(R.id.Contact_Logo));

		// switchTab must change both the selected tab and the running child activity.
		main.switchTab(4);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof AssistanceActivity);
		assertEquals(4, main.getTabHost().getCurrentTab());
	}
}
