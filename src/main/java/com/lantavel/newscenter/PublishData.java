package com.lantavel.newscenter;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class PublishData implements Serializable {
    private static final long serialVersionUID = 3L;

    // 保存するもの
    public boolean iconNewsExist;
    public boolean alertNewsExist;
    public int repeartCount = 2;
    public int ignroeCount;
    public long lastRequestDataTime;
    public long lastAlertDateTime;

    public String jsonString = "";

    public transient Config config = new Config();

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        in.defaultReadObject();
        config = new Config();
    }

    void parse(String jsonString) {
        Gson gson = new Gson();
        Config c = gson.fromJson(jsonString, Config.class);
        if (c != null) {
            config = c;
            this.jsonString = jsonString;
        }
    }

    public class Config implements Cloneable {
        public NewAppIconSegment new_app_icon = new NewAppIconSegment();
        public NewAppAlertSegment new_app_notification = new NewAppAlertSegment();

        public Config clone() throws CloneNotSupportedException {
            Config o = (Config) super.clone();
            o.new_app_icon = new_app_icon.clone();
            o.new_app_notification = new_app_notification.clone();
            return o;
        }
    }

    public class NewAppIconSegment implements Cloneable {
        public String identifier = "";
        public ArrayList<String> exception;

        public NewAppIconSegment clone() throws CloneNotSupportedException {
            NewAppIconSegment o = (NewAppIconSegment) super.clone();
            o.identifier = new String(identifier);
            if (exception != null) {
                o.exception = new ArrayList<String>(exception);
            }
            return o;
        }
    }

    public class NewAppAlertSegment implements Cloneable {
        public String identifier = "";
        public String title;
        public String message;
        public String link;
        public String embed;
        public String ok = "はい";
        public String cancel = "いいえ";
        public int repeat = 2;
        public ArrayList<String> exception;

        public NewAppAlertSegment clone() throws CloneNotSupportedException {
            NewAppAlertSegment o = (NewAppAlertSegment) super.clone();
            o.identifier = new String(identifier);
            if (title != null) o.title = new String(title);
            if (message != null) o.message = new String(message);
            if (link != null) o.link = new String(link);
            if (embed != null) o.embed = new String(embed);
            if (ok != null) o.ok = new String(ok);
            if (cancel != null) o.cancel = new String(cancel);
            o.repeat = repeat;
            if (exception != null) {
                o.exception = new ArrayList<String>(exception);
            }
            return o;
        }
    }

}
