<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("dradanix_booklets.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("ANtopic", "booklets") %></title>
<script src="xmlhttp.js"></script>
</head>
<body>
<form name="dradanix_home" id="dradanix_home" action="dradanix_home" method="post">
<jsp:include page="dradanix_pages_nobuttons.jsp"/>
<table><%= Userdata.getHtml_error_msg() %></table>
<%= Userdata.getHtml_booklet_table() %>
</form>
</body>
</html>
