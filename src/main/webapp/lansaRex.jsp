<%@ page contentType="application/x-java-jnlp-file; charset=UTF-8" %><jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/><?xml version="1.0" encoding="UTF-8"?>
<%-- starts the monitor tool lansaRex.BasICColorJnlp on the user's computer; lansaRexCal.jsp starts its calibration view --%>
<jnlp spec="1.0+" codebase="<%= Userdata.getBaseURL() %>">
  <information>
    <title><%= Userdata.getMsgForJS("dradanix", "monitortool") %></title>
    <vendor><%= Userdata.getMsgForJS("dradanix", "monitortool") %></vendor>
  </information>
  <security><all-permissions/></security>
  <resources>
    <j2se version="1.6+"/>
    <jar href="lansaRex.jar"/>
    <property name="jnlp.codebase" value="<%= Userdata.getBaseURL() %>"/>
    <property name="jnlp.sessionId" value="<%= session.getId() %>"/>
<% if (request.getServletPath().equals("/lansaRexCal.jsp")) { %>
    <property name="jnlp.iscalibration" value="true"/>
<% } %>
  </resources>
  <application-desc main-class="lansaRex.BasICColorJnlp"/>
</jnlp>
