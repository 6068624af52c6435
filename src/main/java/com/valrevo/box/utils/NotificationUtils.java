/*
 * Posts and cancels notifications through the application context. On Android 8.0 and later, each
 * notify first registers the channel described by a ChannelConfig. It then builds a
 * NotificationCompat builder on that channel id, lets the caller fill it in and posts it under the
 * given id. A SecurityException thrown while posting is logged rather than passed on.
 */
package com.valrevo.box.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.util.Consumer;

import com.valrevo.box.MyApplication;

/**
 * 通知栏工具类：Android 8.0 及以上先按 ChannelConfig 创建通知渠道，通知内容由调用方在回调里设置
 */
public class NotificationUtils {

    /**
     * 发送（或更新）通知
     *
     * @param id            通知 id，相同 id 会覆盖之前的通知
     * @param channelConfig 通知渠道配置
     * @param consumer      设置通知内容（小图标、标题、进度等）的回调
     */
    public static void notify(int id, ChannelConfig channelConfig, Consumer<NotificationCompat.Builder> consumer) {
        Context context = MyApplication.getContext();
        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        // Notification channels exist only from API 26; on older versions the builder's channel id
        // has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                // 渠道创建后其设置不会再被覆盖，重复创建无副作用
                manager.createNotificationChannel(channelConfig.getNotificationChannel());
            }
        }
        // The builder uses the same id as the channel registered above, so the notification goes
        // into that channel.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelConfig.mId);
        if (consumer != null) {
            // Everything the notification shows, including its small icon, comes from this
            // callback; with a null consumer the bare builder is posted.
            consumer.accept(builder);
        }
        try {
            managerCompat.notify(id, builder.build());
        } catch (SecurityException e) {
            // Android 13 及以上未授予通知权限
            LogUtil.e("通知发送失败：" + e.getMessage());
        }
    }

    /**
     * 取消通知
     */
    public static void cancel(int id) {
        NotificationManagerCompat.from(MyApplication.getContext()).cancel(id);
    }

    /**
     * 通知渠道配置
     */
    public static class ChannelConfig {

        /**
         * Shared default instance. setSound changes it in place, so a sound set on it applies to
         * every later notify that passes it.
         */
        public static final ChannelConfig DEFAULT_CHANNEL_CONFIG =
                new ChannelConfig("sybox_default", "默认通知", NotificationManagerCompat.IMPORTANCE_DEFAULT);

        private final String mId;
        private final CharSequence mName;
        private final int mImportance;

        /**
         * Separates "setSound never called" from "called with null": the channel's sound is
         * touched only after setSound, and a null Uri then means silent.
         */
        private boolean mSoundSet = false;
        private Uri mSound;
        private AudioAttributes mAudioAttributes;

        /**
         * The constructor is private, so DEFAULT_CHANNEL_CONFIG is the only instance reachable
         * outside this class.
         */
        private ChannelConfig(String id, CharSequence name, int importance) {
            this.mId = id;
            this.mName = name;
            this.mImportance = importance;
        }

        /**
         * 设置通知声音，传 null 表示静音（仅在渠道首次创建前设置有效）
         */
        public void setSound(Uri sound, AudioAttributes audioAttributes) {
            this.mSoundSet = true;
            this.mSound = sound;
            this.mAudioAttributes = audioAttributes;
        }

        @RequiresApi(Build.VERSION_CODES.O)
        private NotificationChannel getNotificationChannel() {
            // A new NotificationChannel object is built on every notify; only its id ties it to
            // the channel already registered.
            NotificationChannel channel = new NotificationChannel(mId, mName, mImportance);
            if (mSoundSet) {
                channel.setSound(mSound, mAudioAttributes);
            }
            return channel;
        }
    }
}
