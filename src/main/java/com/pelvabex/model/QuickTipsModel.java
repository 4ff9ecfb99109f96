package com.pelvabex.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Reply of get-quick-tips. Each section key is the card type that update-quick-tips-status sends
 * back (FLASH, TOP3PERFORMERS, BIRTHDAY, BIRTHDAYWISHESRECEIVED, INDUSTRYNEWS, ORGANIZATIONALNEWS,
 * REWARDS); a missing section stays null and its card is not shown. Every card carries ID,
 * HEADING, BODY and STATUS ("A" for a card not opened yet). Unknown keys are skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuickTipsModel {

    @JsonProperty("RESULT")
    private String result;

    @JsonProperty("FLASH")
    private News flash;

    @JsonProperty("TOP3PERFORMERS")
    private TopPerformers top3Performers;

    @JsonProperty("BIRTHDAY")
    private Birthdays birthdays;

    @JsonProperty("BIRTHDAYWISHESRECEIVED")
    private BirthdayWishesReceived birthdayWishesReceived;

    @JsonProperty("INDUSTRYNEWS")
    private News industrialNews;

    @JsonProperty("ORGANIZATIONALNEWS")
    private News organizationalNews;

    @JsonProperty("REWARDS")
    private News rewards;

    public String getResult() {
        return result;
    }

    public News getFlash() {
        return flash;
    }

    public TopPerformers getTop3Performers() {
        return top3Performers;
    }

    public Birthdays getBirthdays() {
        return birthdays;
    }

    public BirthdayWishesReceived getBirthdayWishesReceived() {
        return birthdayWishesReceived;
    }

    public News getIndustrialNews() {
        return industrialNews;
    }

    public News getOrganizationalNews() {
        return organizationalNews;
    }

    public News getRewards() {
        return rewards;
    }

    /**
     * A news-like card (flash, industry news, organizational news, rewards). LINK is the page
     * opened when the card is tapped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class News {

        @JsonProperty("ID")
        private int id;

        @JsonProperty("HEADING")
        private String heading;

        @JsonProperty("BODY")
        private String body;

        @JsonProperty("STATUS")
        private String status;

        @JsonProperty("LINK")
        private String link;

        public int getId() {
            return id;
        }

        public String getHeading() {
            return heading;
        }

        public String getBody() {
            return body;
        }

        public String getStatus() {
            return status;
        }

        public String getLink() {
            return link;
        }
    }

    /**
     * The top performers card. BACKGROUNDIMAGE and each PROFILEPIC are image URLs.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TopPerformers {

        @JsonProperty("ID")
        private int id;

        @JsonProperty("HEADING")
        private String heading;

        @JsonProperty("BODY")
        private String body;

        @JsonProperty("STATUS")
        private String status;

        @JsonProperty("BACKGROUNDIMAGE")
        private String backgroundImage;

        @JsonProperty("PERFORMERS")
        private List<Performers> performers;

        public int getId() {
            return id;
        }

        public String getHeading() {
            return heading;
        }

        public String getBody() {
            return body;
        }

        public String getStatus() {
            return status;
        }

        public String getBackgroundImage() {
            return backgroundImage;
        }

        public List<Performers> getPerformers() {
            return performers;
        }
    }

    /**
     * One performer; RANK is 1, 2 or 3.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Performers {

        @JsonProperty("EMPLOYEENAME")
        private String employeeName;

        @JsonProperty("PROFILEPIC")
        private String profilePic;

        @JsonProperty("RANK")
        private int rank;

        @JsonProperty("POINTS")
        private double points;

        public String getEmployeeName() {
            return employeeName;
        }

        public String getProfilePic() {
            return profilePic;
        }

        public int getRank() {
            return rank;
        }

        public double getPoints() {
            return points;
        }
    }

    /**
     * The birthdays card; BIRTHDAYS lists the colleagues whose birthday it is.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Birthdays {

        @JsonProperty("ID")
        private int id;

        @JsonProperty("HEADING")
        private String heading;

        @JsonProperty("BODY")
        private String body;

        @JsonProperty("STATUS")
        private String status;

        @JsonProperty("BIRTHDAYS")
        private ArrayList<BirthdayWishes> birthdays;

        public int getId() {
            return id;
        }

        public String getHeading() {
            return heading;
        }

        public String getBody() {
            return body;
        }

        public String getStatus() {
            return status;
        }

        public ArrayList<BirthdayWishes> getBirthdays() {
            return birthdays;
        }
    }

    /**
     * A colleague with a birthday. ISWISHED is true once the user has sent a wish; checked is the
     * row's selection in the wish dialog and is not read from JSON.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BirthdayWishes {

        @JsonProperty("EMPLOYEEID")
        private Integer employeeId;

        @JsonProperty("EMPLOYEENAME")
        private String employeeName;

        @JsonProperty("DEPARTMENT")
        private String department;

        @JsonProperty("ISWISHED")
        private boolean wished;

        @JsonIgnore
        private boolean checked;

        public Integer getEmployeeId() {
            return employeeId;
        }

        public String getEmployeeName() {
            return employeeName;
        }

        public String getDepartment() {
            return department;
        }

        public boolean isWished() {
            return wished;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }

    /**
     * The wishes the user received. It travels to the thanks screen as an Intent extra, so it and
     * its wishes are Serializable.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class BirthdayWishesReceived implements Serializable {

        private static final long serialVersionUID = 1L;

        @JsonProperty("ID")
        private int id;

        @JsonProperty("HEADING")
        private String heading;

        @JsonProperty("BODY")
        private String body;

        @JsonProperty("STATUS")
        private String status;

        @JsonProperty("WISHES")
        private ArrayList<Wishes> wishes;

        public int getId() {
            return id;
        }

        public String getHeading() {
            return heading;
        }

        public String getBody() {
            return body;
        }

        public String getStatus() {
            return status;
        }

        public ArrayList<Wishes> getWishes() {
            return wishes;
        }
    }

    /**
     * One received wish. FROMID is the sender's user id; ISTHANKED is true once the user has thanked
     * the sender; checked is the row's selection on the thanks screen and is not read from JSON.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Wishes implements Serializable {

        private static final long serialVersionUID = 1L;

        @JsonProperty("FROMID")
        private Integer fromId;

        @JsonProperty("FROM")
        private String from;

        @JsonProperty("DEPARTMENT")
        private String department;

        @JsonProperty("ISTHANKED")
        private boolean thanked;

        @JsonIgnore
        private boolean checked;

        public Integer getFromId() {
            return fromId;
        }

        public String getFrom() {
            return from;
        }

        public String getDepartment() {
            return department;
        }

        public boolean isThanked() {
            return thanked;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }
    }
}
