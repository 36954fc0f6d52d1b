package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

/**
 * Stand-in for AndroidX core's NotificationCompat (not served by the registries here). Builder
 * collects the values and hands them to the platform Notification.Builder in build(); icon, when,
 * defaults and flags are kept on mNotification, as in the library.
 */
public class NotificationCompat {

    public static class Builder {
        public Context mContext;
        public CharSequence mContentTitle;
        public CharSequence mContentText;
        public PendingIntent mContentIntent;
        public PendingIntent mFullScreenIntent;
        public Bitmap mLargeIcon;
        /**
         * No setPriority, setVisibility or setDefaults here, so these values are set only through
         * public fields, unlike AndroidX, which has those setters.
         */
        public int mPriority;
        public int mVisibility;
        public String mChannelId;
        public BigPictureStyle mStyle;
        /**
         * Holds platform Notification.Action objects; the AndroidX list holds
         * NotificationCompat.Action.
         */
        public final ArrayList<Notification.Action> mActions = new ArrayList<>();
        public Notification mNotification = new Notification();

        public Builder(Context context, String channelId) {
            mContext = context;
            mChannelId = channelId;
            mNotification.when = System.currentTimeMillis();
        }

        public Builder setSmallIcon(int icon) {
            mNotification.icon = icon;
            return this;
        }

        public Builder setContentTitle(CharSequence title) {
            // Kept at full length; AndroidX cuts titles and texts to 5120 characters.
            mContentTitle = title;
            return this;
        }

        public Builder setContentText(CharSequence text) {
            mContentText = text;
            return this;
        }

        public Builder setWhen(long when) {
            mNotification.when = when;
            return this;
        }

        public Builder setContentIntent(PendingIntent intent) {
            mContentIntent = intent;
            return this;
        }

        public Builder setFullScreenIntent(PendingIntent intent, boolean highPriority) {
            mFullScreenIntent = intent;
            setFlag(Notification.FLAG_HIGH_PRIORITY, highPriority);
            return this;
        }

        public Builder setLargeIcon(Bitmap icon) {
            mLargeIcon = icon;
            return this;
        }

        public Builder setAutoCancel(boolean autoCancel) {
            setFlag(Notification.FLAG_AUTO_CANCEL, autoCancel);
            return this;
        }

        public Builder setOngoing(boolean ongoing) {
            setFlag(Notification.FLAG_ONGOING_EVENT, ongoing);
            return this;
        }

        public Builder addAction(int icon, CharSequence title, PendingIntent intent) {
            mActions.add(new Notification.Action(icon, title, intent));
            return this;
        }

        public Builder setChannelId(String channelId) {
            mChannelId = channelId;
            return this;
        }

        private void setFlag(int mask, boolean value) {
            if (value) {
                mNotification.flags |= mask;
            } else {
                mNotification.flags &= ~mask;
            }
        }

        public Notification build() {
            Notification.Builder b = new Notification.Builder(mContext, mChannelId)
                    .setSmallIcon(mNotification.icon)
                    .setWhen(mNotification.when)
                    .setContentTitle(mContentTitle)
                    .setContentText(mContentText)
                    .setContentIntent(mContentIntent)
                    .setLargeIcon(mLargeIcon)
                    .setPriority(mPriority)
                    .setVisibility(mVisibility)
                    .setDefaults(mNotification.defaults);
            if (mFullScreenIntent != null) {
                b.setFullScreenIntent(mFullScreenIntent, (mNotification.flags & Notification.FLAG_HIGH_PRIORITY) != 0);
            }
            for (Notification.Action action : mActions) {
                b.addAction(action);
            }
            if (mStyle != null) {
                new Notification.BigPictureStyle(b).bigPicture(mStyle.picture).bigLargeIcon(mStyle.largeIcon);
            }
            Notification notification = b.build();
            notification.flags |= mNotification.flags;
            return notification;
        }
    }

    public static class BigPictureStyle {
        final Builder builder;
        Bitmap picture;
        Bitmap largeIcon;

        public BigPictureStyle(Builder builder) {
            this.builder = builder;
            builder.mStyle = this;
        }

        public BigPictureStyle bigPicture(Bitmap bitmap) {
            picture = bitmap;
            return this;
        }

        public BigPictureStyle bigLargeIcon(Bitmap bitmap) {
            largeIcon = bitmap;
            return this;
        }

        public Notification build() {
            return builder.build();
        }
    }
}
