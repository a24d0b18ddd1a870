/*
 * Completes a ticket notification once its QR code image exists. onQrCodeGenerated loads the
 * bitmap at qrCodeImgPath into the RemoteViews and sets that layout as both the normal and the
 * expanded content. It then posts the result under id 123456789, the same id TicketService uses,
 * so it replaces any ticket notification already on screen.
 */
package net.caldetra.mea.services;

import android.app.NotificationManager;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import net.caldetra.mea.R;
import net.caldetra.mea.image.ImageLoader;
import net.caldetra.mea.util.profile.QRCodeGenerator;

class QrCodeNotificationListener implements QRCodeGenerator.QrCodeGeneratorListener {

    final TicketService service;
    final RemoteViews remoteViews;
    final String qrCodeImgPath;
    final NotificationCompat.Builder builder;
    final NotificationManager notificationManager;

    QrCodeNotificationListener(TicketService serv, RemoteViews remoteV, String qrCodeImgPath, NotificationCompat.Builder b, NotificationManager n) {
        this.service = serv;
        this.remoteViews = remoteV;
        this.qrCodeImgPath = qrCodeImgPath;
        this.builder = b;
        this.notificationManager = n;
    }

    @Override
    public void onQrCodeGenerated() {
        remoteViews.setImageViewBitmap(R.id.imageview, ImageLoader.loadBitmap(qrCodeImgPath));
        builder.setCustomContentView(remoteViews);
        builder.setCustomBigContentView(remoteViews);
        notificationManager.notify(123456789, builder.build());
    }
}
