<%@ page contentType="text/html; charset=UTF-8" %>
<jsp:useBean id="Userdata" class="dradanix.Userdata" scope="session"/>
<p>
<input type="submit" name="menu-selected-home" value="<%= Userdata.getMsgForJS("dradanix", "home") %>">
<input type="submit" name="logout" value="<%= Userdata.getMsgForJS("dradanix", "logout") %>">
</p>
