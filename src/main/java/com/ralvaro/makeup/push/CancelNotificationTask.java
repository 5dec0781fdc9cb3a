/*
 * Runnable that cancels the notification with id 7362 through the helper's manager.
 */
package com.ralvaro.makeup.push;

class CancelNotificationTask implements Runnable {
    final NotificationHelper helper;

    CancelNotificationTask(NotificationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        helper.notificationManager.cancel(7362);
    }
}
