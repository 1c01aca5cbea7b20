/*
 * Runs off the UI thread. It fetches an XML document from the address in the update_url string and
 * pulls the known tags into a fresh UpdateInfo. The result is published on the activity only after
 * a full read. Any failure, from connecting to parsing a number, drops the partial result, so
 * updateInfo keeps its earlier value.
 */
package net.melsalia.cardroom;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the published update information into the activity's updateInfo, then tells
 * messageHandler: 0 for a newer version, 3 for a recommended app, 1 when it can't be read.
 */
final class UpdateCheckThread extends Thread {
    final ChuDaDiActivity activity;

    UpdateCheckThread(ChuDaDiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UpdateInfo info = new UpdateInfo();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(
                    activity.getString(R.string.update_url)).openConnection();
            connection.setConnectTimeout(5 * 1000);
            InputStream in = connection.getInputStream();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            // Only start tags matter. nextText reads an element's text and leaves the parser on
            // its end tag, so the loop's next() moves on past it.
            for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
                if (type != XmlPullParser.START_TAG)
                    continue;
                String name = parser.getName();
                // version and shownewapp must hold whole numbers; otherwise parseInt throws and
                // the catch sends message 1.
                if (name.equals("version"))
                    info.setVersion(Integer.parseInt(parser.nextText().trim()));
                else if (name.equals("url"))
                    info.setUrl(parser.nextText().trim());
                else if (name.equals("description"))
                    info.setDescription(parser.nextText());
                else if (name.equals("shownewapp"))
                    info.shownewapp = Integer.parseInt(parser.nextText().trim());
                else if (name.equals("newapp_url"))
                    info.newapp_url = parser.nextText().trim();
                else if (name.equals("newapp_description"))
                    info.newapp_description = parser.nextText();
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            activity.messageHandler.sendEmptyMessage(1);
            return;
        }
        activity.updateInfo = info;
        // One check can send both messages. A version equal to versionCode sends neither.
        if (info.getVersion() > activity.versionCode)
            activity.messageHandler.sendEmptyMessage(0);
        if (info.shownewapp == 1)
            activity.messageHandler.sendEmptyMessage(3);
    }
}
