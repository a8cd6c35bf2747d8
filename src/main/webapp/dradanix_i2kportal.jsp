<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("dradanix_i2kportal.jsp"); %>
<%@ include file="/WEB-INF/jspf/pages.jspf" %>
