/*
 * The small C subset that the analyzer reads: functions, scalar and one-dimensional array
 * declarations, the usual statements and integer/float expressions. No pointers, structs or
 * strings. Rule names, labels and child positions are read by the visitors and interpreters.
 */
grammar C;

compilationUnit
	: externalDeclaration* EOF
	;

externalDeclaration
	: functionDefinition
	| declaration
	| ';'
	;

functionDefinition
	: declarationSpecifiers Identifier '(' parameterList? ')' compoundStatement
	;

parameterList
	: parameterDeclaration (',' parameterDeclaration)*
	;

parameterDeclaration
	: declarationSpecifiers (Identifier ('[' Constant? ']')?)?
	;

declarationSpecifiers
	: declarationSpecifier+
	;

declarationSpecifier
	: 'const' | 'static' | 'volatile' | 'extern'
	| typeSpecifier
	;

typeSpecifier
	: 'void' | 'char' | 'short' | 'int' | 'long' | 'float' | 'double' | 'signed' | 'unsigned' | '_Bool'
	;

typeName
	: declarationSpecifiers
	;

// A scalar declaration has 2 children (type and name inside the first), an array one 3.
declaration
	: scalarDeclarator ';'								# DeclarationExpr
	| declarationSpecifiers arrayDeclarator ';'			# DeclarationExpr
	;

scalarDeclarator
	: declarationSpecifiers Identifier ('=' assignmentExpression)?
	;

arrayDeclarator
	: Identifier '[' Constant ']' ('=' '{' assignmentExpression (',' assignmentExpression)* ','? '}')?
	;

compoundStatement
	: '{' blockItemList '}'
	;

blockItemList
	: blockItem*
	;

blockItem
	: statement
	| declaration
	;

statement
	: compoundStatement													# CompoundStmt
	| expression? ';'														# ExpressionStmt
	| 'if' '(' expression ')' statement ('else' statement)?					# If
	| 'switch' '(' expression ')' '{' caseStatement* defaultStatement? '}'	# Switch
	| 'while' '(' expression ')' statement									# While
	| 'do' statement 'while' '(' expression ')' ';'							# Do
	| 'for' '(' expression ';' expression ';' expression ')' statement		# For
	| 'break' ';'															# Break
	| 'continue' ';'														# Continue
	| 'return' expression? ';'												# Return
	;

caseStatement
	: 'case' expression ':' blockItemList
	;

defaultStatement
	: 'default' ':' blockItemList
	;

expression
	: assignmentExpression
	;

assignmentExpression
	: unaryExpression assignmentOperator assignmentExpression		# AssignmentExpr
	| logicalOrExpression											# ConditionalExpr
	;

assignmentOperator
	: '=' | '*=' | '/=' | '%=' | '+=' | '-='
	;

logicalOrExpression
	: logicalAndExpression
	| logicalOrExpression '||' logicalAndExpression
	;

logicalAndExpression
	: equalityExpression
	| logicalAndExpression '&&' equalityExpression
	;

equalityExpression
	: relationalExpression
	| equalityExpression ('==' | '!=') relationalExpression
	;

relationalExpression
	: additiveExpression
	| relationalExpression ('<' | '>' | '<=' | '>=') additiveExpression
	;

additiveExpression
	: multiplicativeExpression
	| additiveExpression ('+' | '-') multiplicativeExpression
	;

multiplicativeExpression
	: castExpression
	| multiplicativeExpression ('*' | '/' | '%') castExpression
	;

castExpression
	: '(' typeName ')' castExpression
	| unaryExpression
	;

unaryExpression
	: postfixExpression
	| ('-' | '!') castExpression
	;

postfixExpression
	: primaryExpression								# PrimaryExpr
	| Identifier '(' argumentExpressionList? ')'	# FunctionCallExpr
	| Identifier '[' expression ']'					# ArrayCallExpr
	| postfixExpression '++'						# PostPlusPlusExpr
	| postfixExpression '--'						# PostMinusMinusExpr
	;

argumentExpressionList
	: assignmentExpression (',' assignmentExpression)*
	;

primaryExpression
	: Identifier
	| Constant
	| '(' expression ')'
	;

Identifier
	: [a-zA-Z_] [a-zA-Z_0-9]*
	;

Constant
	: ('0' [xX] [0-9a-fA-F]+ | [0-9]+) [uUlL]*
	| ([0-9]+ '.' [0-9]* | '.' [0-9]+) ([eE] [+-]? [0-9]+)? [fFlL]?
	| [0-9]+ [eE] [+-]? [0-9]+ [fFlL]?
	;

Directive
	: '#' ~[\r\n]* -> skip
	;

Whitespace
	: [ \t\r\n]+ -> skip
	;

BlockComment
	: '/*' .*? '*/' -> skip
	;

LineComment
	: '//' ~[\r\n]* -> skip
	;
