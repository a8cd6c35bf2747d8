<%@ page contentType="application/x-java-jnlp-file; charset=UTF-8" %><jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/><?xml version="1.0" encoding="UTF-8"?>
<%-- starts the monitor-profile tool renleDor.IccProfileJnlp on the user's computer (the viewer's link); x, y, width,
     height: the place of the viewer's window, on whose monitor the tool looks for the profile --%>
<jnlp spec="1.0+" codebase="<%= Userdata.getBaseURL() %>">
  <information>
    <title><%= Userdata.getMsgForJS("Solbevio", "profiletool") %></title>
    <vendor><%= Userdata.getMsgForJS("Solbevio", "profiletool") %></vendor>
  </information>
  <security><all-permissions/></security>
  <resources>
    <j2se version="1.6+"/>
    <jar href="lansaRex.jar"/>
    <property name="jnlp.codebase" value="<%= Userdata.getBaseURL() %>"/>
    <property name="jnlp.sessionId" value="<%= session.getId() %>"/>
    <property name="jnlp.x" value="<%= base.LanguageBundle.escapeHtml(request.getParameter("x")) %>"/>
    <property name="jnlp.y" value="<%= base.LanguageBundle.escapeHtml(request.getParameter("y")) %>"/>
    <property name="jnlp.width" value="<%= base.LanguageBundle.escapeHtml(request.getParameter("width")) %>"/>
    <property name="jnlp.height" value="<%= base.LanguageBundle.escapeHtml(request.getParameter("height")) %>"/>
  </resources>
  <application-desc main-class="renleDor.IccProfileJnlp"/>
</jnlp>
