<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<% Userdata.setHtml_jspname("zenlevan.jsp"); %>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("ANprodList", "label") %></title>
<script src="xmlhttp.js"></script>
<script src="zenlevan.js"></script>
</head>
<body>
<form name="dradanix_home" id="dradanix_home" action="dradanix_home" method="post">
<%= Userdata.getHtml_zenlevan_form() %>
</form>
</body>
</html>
