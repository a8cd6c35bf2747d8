<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<%-- target of the developer action "test2": the item list in the HTML5 (CSS3) layout --%>
<% Userdata.setHtml_jspname("test_CSS3.jsp"); %>
<%@ include file="/WEB-INF/jspf/pages_HTML5.jspf" %>
