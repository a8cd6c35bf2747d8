<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<jsp:useBean id="Uploaddata" class="upload.Uploaddata" scope="session"/>
<% Userdata.setHtml_jspname("upload_jQ_HTML5.jsp"); %>
<%@ include file="/WEB-INF/jspf/upload.jspf" %>
