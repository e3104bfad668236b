/*
 * Holds a single mutable audit context string, which is set at construction and can be replaced
 * through its setter.
 */
package cn.rongcloud.im.server.adapter.dalremex;

public class AuditContext {
    private String auditContext;

    public AuditContext(String auditContext) {
        this.auditContext = auditContext;
    }

    public String getAuditContext() {
        return auditContext;
    }

    public void setAuditContext(String auditContext) {
        this.auditContext = auditContext;
    }
}
