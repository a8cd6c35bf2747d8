<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<%-- target of the developer action "test": the item list without client script layout --%>
<% Userdata.setHtml_jspname("test.jsp"); %>
<%@ include file="/WEB-INF/jspf/pages.jspf" %>
