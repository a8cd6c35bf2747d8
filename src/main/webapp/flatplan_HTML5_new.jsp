<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("flatplan_HTML5_new.jsp"); %>
<%@ include file="/WEB-INF/jspf/flatplan_HTML5.jspf" %>
