/*
 * Bean with three optional display strings for an app's page. All three start null, and nothing
 * here checks their form; the background colour, for example, is kept as whatever string the
 * client sends.
 */
package COM.elrolix.webservices.fmerest.v3.resources.apps.beans;

import COM.elrolix.web.marshaling.annotation.Marshal;

import com.wordnik.swagger.annotations.ApiModelProperty;

/**
 * How an app, app suite or automation app looks in the browser.
 */
@Marshal(name = "styling")
public class ServerAppStyling {

    private String backgroundColor;
    private String browserTitle;
    private String footerText;

    @ApiModelProperty(value = "Background colour of the page.")
    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    @ApiModelProperty(value = "Title shown by the browser.")
    public String getBrowserTitle() {
        return browserTitle;
    }

    public void setBrowserTitle(String browserTitle) {
        this.browserTitle = browserTitle;
    }

    @ApiModelProperty(value = "Text shown at the foot of the page.")
    public String getFooterText() {
        return footerText;
    }

    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

}
