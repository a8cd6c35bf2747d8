<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<%-- template: PageFlip copies it with the Flash page flip into the topic's pool folder (pools/<topic>/) --%>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "pageflipButton") %></title>
</head>
<body>
<form name="dradanix_home" action="../../dradanix_home" method="post">
<%= Userdata.getHtml_pageflipCloseButton() %>
</form>
<%= Userdata.getHtml_pageflipObject() %>
</body>
</html>
