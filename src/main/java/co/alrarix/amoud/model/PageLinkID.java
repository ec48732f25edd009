/*
 * Carries four String values named faq, join, privacyPolicy and terms. The no-argument constructor
 * leaves all four null, and this class offers no setter to fill them afterwards.
 */
package co.alrarix.amoud.model;

public class PageLinkID {
    private String faq;
    private String join;
    private String privacyPolicy;
    private String terms;

    public PageLinkID() {
    }

    public PageLinkID(String faq, String join, String privacyPolicy, String terms) {
        this.faq = faq;
        this.join = join;
        this.privacyPolicy = privacyPolicy;
        this.terms = terms;
    }

    public String getFaq() {
        return faq;
    }

    public String getJoin() {
        return join;
    }

    public String getPrivacyPolicy() {
        return privacyPolicy;
    }

    public String getTerms() {
        return terms;
    }
}
