<%@ include file="flatplan.jsp" %>
