/*
 * Holds the application configuration as private fields with getters only: the nested static types
 * (Instance, Tabbar, Score with its three score kinds, Ui with its Profile entries) mirror the
 * nested objects of the file. No member of the class sets a value, so every field is filled from
 * outside and this class never changes it afterwards. Each getter returns the field itself, not a
 * copy, so a caller that changes a returned list changes the shared model. Integer and Double
 * fields may be null, and unboxing a null one to int or double throws a NullPointerException.
 */
package com.cylelix.lom.utils.configurationManager;

import java.util.List;

/**
 * The application configuration (shared/applicationData/application_configuration.json) as read
 * by Gson. A switch missing from the file is off, a missing value null.
 */
public class ConfigurationManagerModel
{
    /**
     * These switches are primitive, so their getters never return null, and a false value cannot
     * tell an absent switch from one set to false.
     */
    private boolean multiTrainings;
    private boolean customHomePageEnabled;
    private boolean inAppPurchaseEnabled;
    private boolean welcomeEnabled;
    private boolean checkCGUEnabled;
    private boolean skillAssessmentEnabled;
    private boolean analyticsOptOutEnabled;
    private boolean hideCyleLixCopyright;
    private boolean hideRocketInContact;
    private boolean mentionsEnabled;
    private boolean showCategoryTitle;
    /** Minutes before the account reminder shows. */
    private Integer accountReminderDelay;
    /**
     * Boxed like accountReminderDelay, so assigning a null result to an int throws.
     */
    private Integer applicationRatingStartsCount;
    /** Dashboard entries: a DashboardType value, or an object describing a page. */
    private List<Object> dashboard;
    /**
     * May be null as well as empty, and each entry has only a code and a name.
     */
    private List<Instance> instances;
    /**
     * Null when the file has no such object, so check it before calling getTabs or getStart.
     */
    private Tabbar tabbar;
    private Score score;
    private Ui ui;

    public boolean getMultiTrainings()
    {
        return multiTrainings;
    }

    public boolean getCustomHomePageEnabled()
    {
        return customHomePageEnabled;
    }

    public boolean getInAppPurchaseEnabled()
    {
        return inAppPurchaseEnabled;
    }

    public boolean getWelcomeEnabled()
    {
        return welcomeEnabled;
    }

    public boolean getCheckCGUEnabled()
    {
        return checkCGUEnabled;
    }

    public boolean getSkillAssessmentEnabled()
    {
        return skillAssessmentEnabled;
    }

    public boolean getAnalyticsOptOutEnabled()
    {
        return analyticsOptOutEnabled;
    }

    public boolean getHideCyleLixCopyright()
    {
        return hideCyleLixCopyright;
    }

    public boolean getHideRocketInContact()
    {
        return hideRocketInContact;
    }

    public boolean getMentionsEnabled()
    {
        return mentionsEnabled;
    }

    public boolean getShowCategoryTitle()
    {
        return showCategoryTitle;
    }

    public Integer getAccountReminderDelay()
    {
        return accountReminderDelay;
    }

    public Integer getApplicationRatingStartsCount()
    {
        return applicationRatingStartsCount;
    }

    /**
     * Elements differ in runtime type, so test each with instanceof before casting.
     */
    public List<Object> getDashboard()
    {
        return dashboard;
    }

    public List<Instance> getInstances()
    {
        return instances;
    }

    public Tabbar getTabbar()
    {
        return tabbar;
    }

    public Score getScore()
    {
        return score;
    }

    public Ui getUi()
    {
        return ui;
    }

    /** A server the application can work with; AppConfig reads its settings over the root ones. */
    public static class Instance
    {
        private String code;
        private String name;

        public String getCode()
        {
            return code;
        }

        public String getName()
        {
            return name;
        }
    }

    public static class Tabbar
    {
        /** BottomNavigationItemDescription keys, in order. */
        private List<String> tabs;
        /**
         * Nothing here checks that this names one of the tabs.
         */
        private String start;

        public List<String> getTabs()
        {
            return tabs;
        }

        public String getStart()
        {
            return start;
        }
    }

    public static class Score
    {
        /**
         * Boxed and possibly null, like the point values of the three score kinds.
         */
        private Integer sessionsCountLimit;
        private SequenceScore sequence;
        private ChallengeScore challenge;
        private QuizGameScore quizGame;

        public Integer getSessionsCountLimit()
        {
            return sessionsCountLimit;
        }

        public SequenceScore getSequence()
        {
            return sequence;
        }

        public ChallengeScore getChallenge()
        {
            return challenge;
        }

        public QuizGameScore getQuizGame()
        {
            return quizGame;
        }
    }

    public static class SequenceScore
    {
        /**
         * Stored as Double, so fractional points are kept.
         */
        private Double completedPoints;
        private Double completedFirstTimePoints;

        public Double getCompletedPoints()
        {
            return completedPoints;
        }

        public Double getCompletedFirstTimePoints()
        {
            return completedFirstTimePoints;
        }
    }

    public static class ChallengeScore
    {
        private Double range;
        private Double perfectMultiple;
        private Double firstTimeMultiple;

        public Double getRange()
        {
            return range;
        }

        public Double getPerfectMultiple()
        {
            return perfectMultiple;
        }

        public Double getFirstTimeMultiple()
        {
            return firstTimeMultiple;
        }
    }

    public static class QuizGameScore
    {
        /**
         * Whole points, unlike the Double values of sequences and challenges.
         */
        private Integer duelWonPoints;
        private Integer duelLostPoints;
        private Integer duelDrawPoints;

        public Integer getDuelWonPoints()
        {
            return duelWonPoints;
        }

        public Integer getDuelLostPoints()
        {
            return duelLostPoints;
        }

        public Integer getDuelDrawPoints()
        {
            return duelDrawPoints;
        }
    }

    public static class Ui
    {
        /** The learner indicators of the profile screen. */
        private List<Profile> profile;

        public List<Profile> getProfile()
        {
            return profile;
        }

        public static class Profile
        {
            /**
             * Each string may be null, and nothing here checks the type or format values.
             */
            private String type;
            private String code;
            private String title;
            private String format;

            public String getType()
            {
                return type;
            }

            public String getCode()
            {
                return code;
            }

            public String getTitle()
            {
                return title;
            }

            public String getFormat()
            {
                return format;
            }
        }
    }
}
