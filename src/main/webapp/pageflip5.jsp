<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<%-- opened in a window of its own, so the name of the item list page stays set --%>
<!DOCTYPE html>
<html>
<head>
<title><%= Userdata.getMsgForJS("dradanix", "pageflipButton") %></title>
</head>
<body>
<form name="dradanix_home" action="dradanix_home" method="post">
<%= Userdata.getHtml_pageflipCloseButton() %>
</form>
<div id="pageflip" data-pagewidth="<%= Userdata.getHtml_PageFlip_PageWidth() %>" data-pageheight="<%= Userdata.getHtml_PageFlip_PageHeight() %>" data-book="<%= Userdata.getHtml_PageFlip_PageDataFile() %>">
<%= Userdata.getHtml_PageFlip_HTML() %>
</div>
</body>
</html>
