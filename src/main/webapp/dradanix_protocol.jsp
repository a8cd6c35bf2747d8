<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("dradanix_protocol.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "historylist") %></title>
<script src="xmlhttp.js"></script>
</head>
<body>
<form name="dradanix_home" id="dradanix_home" action="dradanix_home" method="post">
<h2><%= Userdata.getMsgForJS("dradanix", "historylist") %>: <%= base.LanguageBundle.escapeHtml(Userdata.gethtml_topicname()) %></h2>
<jsp:include page="<%= Userdata.getHistory_buttons_atTop() %>"/>
<table><%= Userdata.getHtml_error_msg() %></table>
<%= Userdata.getHtml_history_list() %>
<jsp:include page="<%= Userdata.getHistory_buttons_atBottom() %>"/>
</form>
</body>
</html>
