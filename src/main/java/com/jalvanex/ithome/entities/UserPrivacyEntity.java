/*
 * Carries a success flag and a nested ContentBean whose PrvacyBean holds three boolean switches:
 * closetail, closecity and closeuserinfo. Every member is a plain getter or setter. content and
 * prvacy stay null until set, and the switches default to false.
 */
package com.jalvanex.ithome.entities;

public class UserPrivacyEntity {

    private boolean success;
    private ContentBean content;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Returns null until setContent is called, and getPrvacy does the same until setPrvacy, so
     * reaching a switch takes two null checks.
     */
    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    public static class ContentBean {

        private PrvacyBean prvacy;

        public PrvacyBean getPrvacy() {
            return prvacy;
        }

        public void setPrvacy(PrvacyBean prvacy) {
            this.prvacy = prvacy;
        }

        public static class PrvacyBean {

            private boolean closetail;
            private boolean closecity;
            private boolean closeuserinfo;

            public boolean isClosetail() {
                return closetail;
            }

            public void setClosetail(boolean closetail) {
                this.closetail = closetail;
            }

            public boolean isClosecity() {
                return closecity;
            }

            public void setClosecity(boolean closecity) {
                this.closecity = closecity;
            }

            public boolean isCloseuserinfo() {
                return closeuserinfo;
            }

            public void setCloseuserinfo(boolean closeuserinfo) {
                this.closeuserinfo = closeuserinfo;
            }
        }
    }
}
