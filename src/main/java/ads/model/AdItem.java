package ads.model;

import java.io.Serializable;

public class AdItem implements Serializable {

    public String title;
    public String description;
    public String iconUrl;
    // The store id of the app that a tap opens.
    public String appId;

}
