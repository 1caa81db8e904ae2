/*
 * Checks how LoginDetailDao replaces the remembered login: one row is inserted, every row is
 * deleted, and then the new login is inserted. The test then expects exactly one row holding the
 * new values, and findByName must find it under a name in different case. The DAO work runs on a
 * single-thread executor, and get() waits for it and rethrows any assertion failure, so a failure
 * still fails the test.
 */
package com.daldevel.summitapp;

import static org.junit.Assert.assertEquals;

import com.daldevel.summitapp.dao.LoginDetailDao;
import com.daldevel.summitapp.database.AppDatabase;
import com.daldevel.summitapp.entity.LoginDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Executors;

/** The remembered login as LoginActivity keeps it: the old row deleted, the new one inserted. */
@RunWith(RobolectricTestRunner.class)
public class RememberedLoginTest {

    @Test
    public void replacesTheRememberedLogin() throws Exception {
        // The database is reset first, so rows left from other tests can't change the row count.
        AppTestCase.resetDatabase();
        LoginDetailDao dao = AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication()).loginDetailDao();
        // As in LoginActivity's AsyncTasks, the DAO runs off the main thread.
        Executors.newSingleThreadExecutor().submit(() -> keepLogin(dao)).get();
    }

    /**
     * Returning Void makes this a Callable, so get() rethrows its assertion errors instead of them
     * being lost in a Runnable.
     */
    private static Void keepLogin(LoginDetailDao dao) {
        dao.insert(login("old.user@example.com", "", "N"));

        // Every stored row is deleted, not only the one just inserted, as the login screen does
        // before saving.
        for (LoginDetail old : dao.getAll()) {
            dao.delete(old);
        }
        dao.insert(login("jane.doe@example.com", "secret", "Y"));

        List<LoginDetail> rows = dao.getAll();
        assertEquals(1, rows.size());
        assertEquals("jane.doe@example.com", rows.get(0).getUserName());
        assertEquals("secret", rows.get(0).getUserPassword());
        assertEquals("Y", rows.get(0).getSavePassword());
        // A lookup with the local part in capitals still finds the row, so findByName must match
        // regardless of case.
        assertEquals("jane.doe@example.com", dao.findByName("JANE.DOE@example.com").getUserName());
        return null;
    }

    private static LoginDetail login(String name, String password, String save) {
        LoginDetail detail = new LoginDetail();
        detail.setUserName(name);
        detail.setUserPassword(password);
        detail.setSavePassword(save);
        return detail;
    }
}
