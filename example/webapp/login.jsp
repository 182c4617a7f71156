<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>Sign in</title></head>
<body>
<h1>Sign in</h1>
<% if (request.getAttribute("errorMsg") != null) { %>
<p class="error">${errorMsg}</p>
<% } %>
<form method="post" action="${pageContext.request.contextPath}/login">
  <label>Login name <input name="username"></label>
  <label>Password <input name="password" type="password"></label>
  <button type="submit">Sign in</button>
</form>
</body>
</html>
